/**
 * Counts queued pieces over thirteen Ship slots, where slot 0 holds the piece peek shows. push
 * clears the slot at the count and, on the first push, draws slot 0 from World.nextPiece; pop
 * returns slot 0 and draws a replacement; reset sets count to capacity.
 */
public final class PieceStack {
	
	
	
    public PieceStack(World world) {
		// Constructor
		super();
		
		this.world = world;
		
		slots = new Ship[7 * 2 - 1];
		
		for (int i = 0; i < slots.length; i++) {
			slots[i] = new Ship(0, world);
		}
		
		
		
	}


    private World world;
    public Ship[] slots; 

   
	
	
	
	int count = 0;
	int capacity;

	public final boolean push(Ship p) {
		// At most twelve pushes fit, one fewer than the slots.
		if (count < slots.length - 1) {
			slots[count].encode(0);
			
			if (count == 0) {
				int nxt = world.nextPiece();
				slots[0].encode(nxt);
			}
			count++;
			return true;
		} else
			return false;
	}
	

	
	public final int peek() {
		return slots[0].getState();
	}

	public final int pop() {
		if (count == 0) return 0;
		
		
		count--;
		int p = slots[0].getState();
		
		int nxt = world.nextPiece();
		slots[0].encode(nxt);
		
		return p;
	}
	
	public final void reset() {
		count = 0;
		for (int i = 0; i < capacity; i++) {
			count++;
		}
		
		slots[0].encode(world.nextPiece());
	}
	

	
}
