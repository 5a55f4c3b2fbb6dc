/*
 * Keeps a 26-byte game record in a record store and loads map and level-pack resources into
 * statics. load must run first, because it opens the store and fills the record buffer. It
 * rebuilds the store when the first three bytes differ from the dotted passcode, and copies fields
 * into the public statics that save writes back.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.rms.RecordStore;

public final class SaveData {
	public static int stateFlag = 0;

	private RecordStore store;
	private String passcode;
	private byte[] record;
	public static int thresholds[] = new int[] {7, 20, 30, 31};
	public static int mode = 0;
	
	public static int progress = 1;
	public static int highestLevel = 1;
	public static int currentLevel = 1;
	public static int chainFlag = 1;
	public static int score = 0;

	private static int levelSteps[] = new int[] { 0, 3, 7, 10, 13, 16, 20, 23, 26, 31 };

	private static byte mapData[] = null;
	public static short[] levelMarkX;
	public static short[] levelMarkY;
	public static int mapBackPatchOffset;
	public static int townPatchOffset;

	public static byte[][] mapBackPatches;

	private static int mapBackPatchSize;
	private static int townPatchSize;
	
	public static byte[][] townPatches;
	
	
	public SaveData(String passcode) {
		// Constructor
		super();
		
		this.passcode = passcode;
	}
	
	public final void load() {
		
		try {
			store = RecordStore.openRecordStore("ObrBTDat", true);
			if (store.getNumRecords() == 0){
				resetRecord();
				store.addRecord( record, 0, 26 );
				
			}
			else {
				record = store.getRecord(1);  // Record ID starts at 1 
			
				byte[] passcodeBytes = new byte[3];
				StringBuffer d = new StringBuffer();
				// Splits the passcode at dots. For "12.5.200" the while loop gathers each number,
				// the for step skips the dot, and 200 becomes -56 through byteValue, as
				// resetRecord stores it. A fourth part or non-numeric text throws into the catch
				// below.
				for (int i = 0, j = 0; i < passcode.length(); i++) {
					while ((i < passcode.length()) && (passcode.charAt(i) != '.')) {
						d.append(passcode.charAt(i));
						i++;
					}
					passcodeBytes[j++] = Integer.valueOf(d.toString()).byteValue();
					d.delete(0, d.length());
					
				}
				
				// Validate the store against the passcode
				boolean validated = (record[0] == (passcodeBytes[0])) && (record[1] == (passcodeBytes[1]))
								&& (record[2] == (passcodeBytes[2]));
				// On mismatch the store is deleted and rebuilt, so record 1 holds the defaults
				// read below.
				if (!validated) {
					// reset
					store.closeRecordStore();
					RecordStore.deleteRecordStore("ObrBTDat");
					store = RecordStore.openRecordStore("ObrBTDat", true);
					resetRecord();
					store.addRecord( record, 0, 26); 
				}
			
			currentLevel = highestLevel = record[19];
			score = readInt24(record, 20);
			chainFlag = record[23];
			
			
			progress = record[24];
			mode = record[25];
			
			// A stored mode of 2 is loaded, and later saved, as 3.
			if (mode == 2) {
				mode = 3;
			}
			
			for (int i = 0; i < highScores.length; i ++) {
					highScores[i] = readInt24(record, 4 + (i * 3)); // 4-18
			}

			}
			
			store.closeRecordStore();

		} catch (Exception e) {
			// Any failure leaves a default record in memory and restarts at level 1; the other
			// statics keep their values.
			resetRecord();
			currentLevel = 1;
			return;
		}
		
	}
	
	
	public final void save() {
		
		try {
			
			for (int i = 0; i < highScores.length; i ++) {
				writeInt24(record, 4 + (i * 3), highScores[i]);
			}
			
					record[19] = (byte)currentLevel;
					writeInt24(record, 20, score);
					record[23] = (byte)chainFlag;
					
					record[24] = (byte)progress;
					record[25] = (byte)mode;

				store = RecordStore.openRecordStore("ObrBTDat", true);
				store.setRecord(1, record, 0, 26);
				store.closeRecordStore();			

		} catch (Exception e) {
		}
		
	}

	/**
	 * Layout: 0-2 passcode parts, 3 flag (-1), 4-18 the five current high scores at three bytes
	 * each, 19 level, 20-22 score, 23 chain, 24 progress, 25 mode. An existing buffer is reused.
	 */
	private void resetRecord() {
		if (record == null){
			record = new byte[26];
		}

		// Passcode parts as bytes, 0-2
 		StringBuffer d = new StringBuffer();
		for (int i = 0, j = 0; i < passcode.length(); i++) {
			while ((i < passcode.length()) && (passcode.charAt(i) != '.')) {
				d.append(passcode.charAt(i));
				i++;
			}
			record[j++] = Integer.valueOf(d.toString()).byteValue();
			d.delete(0, d.length());
			
		}

		record[3] = -1; // StateFlag, byte

		// Scores represented as 15 bytes 4-18
		for (int i = 0, j = 0; i < highScores.length; i++) {
			writeInt24(record, 4 + j, highScores[i]);
			j += 3;
		}
		
		
		// The Rest work on 1 byte each
	
		record[19] = 1;  // Current (also unlocked Level)
		writeInt24(record, 20, 0);  // Score
		record[23] = (byte)0; // Chain
		record[24] = 1; // progress
		record[25] = (byte)0;  // mode

	}
	
	public final int findHighScoreIndex(int d) {
		boolean hit = false;
		int index = -1;
		for (int i = 0; i < highScores.length; i++) {
			if (d == highScores[i]) {
				hit = true;
				index = i;
			}
		}

		return hit ? index : -1;
	}

	/**
	 * Compares the static score, not d. With the default table, d = 70000 at index 2 needs score
	 * above 100000, an absent d needs score above 10000, and a d at index 0 gives false.
	 */
	public final boolean isHighScore(int d) {
		int index = findHighScoreIndex(d);
		if (index == -1) { 
			if (score > highScores[highScores.length-1])  {
				return true;
			}
			else {
				return false;
			}
		}
		else if (index == 0) {
			return false;
		}
		else {
			if (score > highScores[index-1]) {
				return true;
			}
			else {
				return false;
			}
		}
		
 	}
	
	public final void setFlagByte(byte d){

		
		record[3] = d;
	}
	
	public final int getFlagByte(){

		
		return record[3];
	}
	
	
	public static void loadMap() {
		
		try {
		
			// Loads only once. The resource is read twice, first to count its bytes, then into an
			// array of that size.
			if (mapData == null) {
				
				mapBackPatches = new byte[3][];
				townPatches = new byte[3][];
				
				InputStream is = ObrBT.instance.getClass().getResourceAsStream("/map.dat");
				int mapSize = 0;
				
				while(is.read() != -1) { mapSize++; }
				is.close();
				
				 is = ObrBT.instance.getClass().getResourceAsStream("/map.dat");
				
				mapData = new byte[mapSize];
				is.read(mapData);
				
				// Sizes and offsets are high byte first. With size 10 the back patches start at
				// 128, 138 and 148, the town header sits at 158-161, and the town patches start at
				// 162.
				mapBackPatchSize = combineBytes(mapData[124], mapData[125]); 
				mapBackPatchOffset = combineBytes(mapData[126], mapData[127]); 

				
				for (int i = 0; i < 3; i++) {
					mapBackPatches[i] = new byte[mapBackPatchSize];
					System.arraycopy(mapData, 128 + (i * mapBackPatchSize), mapBackPatches[i], 0, mapBackPatches[i].length);					
				}
				
				townPatchSize = combineBytes(mapData[128 + mapBackPatchSize * 3 ], mapData[129 + mapBackPatchSize * 3 ]); 
				townPatchOffset = combineBytes(mapData[130 + mapBackPatchSize * 3 ], mapData[131 + mapBackPatchSize * 3 ]);
				
				for (int i = 0; i < 3; i++) {
					townPatches[i] = new byte[townPatchSize];
					System.arraycopy(mapData, 132 + (mapBackPatchSize * 3) + (i * townPatchSize), townPatches[i], 0, townPatches[i].length);					
				}

				levelMarkX = new short[31];
				levelMarkY = new short[31];
				
				// Level marks are stored low byte first
				for (int i = 0; i < 124; i += 4) {
					// Bytes 0-123 hold 31 marks of four bytes each, X then Y.
					levelMarkX[i / 4] = combineBytes(mapData[i + 1], mapData[i]);
					levelMarkY[i/4] = combineBytes(mapData[i + 3], mapData[i + 2]);
				}
				
			
		}
			
		}
		catch (Exception e) {
		}
		
	}
	
	/**
	 * Negative bytes get 256 added, then h*256 + l is formed: h = 1, l = -12 gives 256 + 244 =
	 * 500. Results above 32767 wrap negative in the short.
	 */
	private static short combineBytes(short h, short l) {
		if (l < 0) {
			l += 256;
		}
		if (h < 0) {
			h += 256;
		}
		
		  return (short) (l | (h << 8));
		
	}

	
	/**
	 * Unsigned big-endian 24-bit value from 0 to 16777215; writeInt24 is its inverse and drops
	 * bits above 24.
	 */
	private int readInt24(byte[] buffer, int pos) {
		int data = 0;

		data |= (buffer[pos] & 0xFF) << 16;
		data |= (buffer[pos + 1] & 0xFF) << 8;
		data |= buffer[pos + 2] & 0xFF;	
 		
		return data;
	}

	private void writeInt24(byte[] buffer, int pos, int data) {

		
		buffer[pos++] =  (byte) (0xFF & (data >> 16));
		buffer[pos++] = (byte) (0xFF & (data >> 8 ));
		buffer[pos  ] = (byte)  (0xFF & data);

	}
	
	
	/**
	 * Returns the index of the first step ending at or after level: 8 gives 3, 31 gives 9, above
	 * 31 gives 10, and 0 or less gives 0.
	 */
	public static byte getLevelStep(int level) {
		int i = 0;
		while (i < levelSteps.length) {
			if (level <= levelSteps[i])
				break;
			i++;
		}
		return (byte) i;
	}

	/**
	 * Gives the level within its step, e.g. 8 gives 8 - 7 = 1; an l outside 1 to 31 throws.
	 */
	public static byte getLevelOffset(int l) {
		int i = 0;
		while (l > levelSteps[i]) {
			i++;
		}
		
		return (byte)(l - levelSteps[i-1]);
	}


	public final void advanceLevel() {

		byte prevStep = getLevelStep(currentLevel);

		if ((currentLevel != levelSteps[levelSteps.length - 1])) {
			currentLevel++;
			highestLevel++;
		}

		byte nextStep = getLevelStep(currentLevel);

		// Rising by exactly one step sets 1: 7 to 8 moves from step 2 to 3. Going from 8 to 9, or
		// staying at 31, gives 0.
		if (nextStep  - prevStep == 1) {
			chainFlag = 1;
		} else {
			chainFlag = 0;
		}

	}
	
	
	public static byte[] loadPackData() {
		
		byte[] buffer = new byte[127];

		int offset = 0, delta = 0;
		
		try {	
			DataInputStream dis = new DataInputStream(ObrBT.instance.getClass().getResourceAsStream("/packs"));

			
			offset = 0;
			delta = 121;
			
			offset = delta * (highestLevel - 1);
			
			
			dis.skipBytes(offset);
 			// Each level owns 121 bytes; the 127-byte read also takes the six bytes after them.
 			dis.read(buffer);
 			
 			byte[] trailer = new byte[6];
 			
 			// This skip is relative to the end of the first read. For highestLevel 13: 3630 - 1452
 			// - 6 = 2172, plus 6*12 - 78 = -6, skips 2166 bytes.
 			if (currentLevel >= 13) {
 				
 	 			delta = 6;
 	 			offset = 3630 - offset - delta;
 	 			delta *= (highestLevel - 1);
 	 			delta -= (13 * 6);
 	 			
 	 			offset += delta;
 	 			dis.skipBytes(offset);
 	 			dis.read(trailer);
 			}
 	 			
 	 			// Below level 13 the trailer stays zero, so the last six bytes of the buffer are
 	 			// zeroed.
 	 			System.arraycopy(trailer, 0, buffer, buffer.length - 6, trailer.length);
 							
			dis.close();
			
			System.gc();
			
		}
		catch(IOException e) {
			// On an I/O error the partly filled buffer is still returned.
			e.printStackTrace();
		}
		
		return buffer;
	}


	public static int[] highScores = new int[] {150000, 100000, 70000, 30000, 10000};
	
}
