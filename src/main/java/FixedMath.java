// Fixed-point 16.16 arithmetic helpers
public final class FixedMath {
	public static int mulFix(int a, int b) {
		// The long product keeps the full result before the shift: 2.0 times 1.5 is 131072 times
		// 98304, shifted down to 196608, which is 3.0.
		return (int) ((long) a * (long) b >> 16);
	}

	public static int divFix(int a, int b) {
		return (int) (((long) a << 32) / b >> 16);
	}

	// Square root by Newton iterations
	public static int sqrtFix(long x) {
		long s = x + 65536L >> 1;
		// With x and s both scaled down by 256, each step solves s squared equals 256 x, and the
		// final shift restores 16.16 scale.
		x >>= 8;
		s >>= 8;

		for (int iteration = 0; iteration < 8; ++iteration) {
			s = (int) (s + ((x << 16) / s >> 8) >> 1);
		}

		s <<= 8;
		return (int) s;
	}

	// Sine by polynomial approximation; 411774 is 2*pi in 16.16
	public static int sinFix(int x) {
		x %= 411774;
		boolean negate = x < 0;
		if (negate) {
			x = -x;
		}

		// Angles past a quarter turn (102943) fold back into the range 0 to pi/2, and the sign
		// flips for the second half-turn.
		if (x >= 102943) {
			if (x < 205887) {
				x = 205887 - x;
			} else if (x < 308830) {
				x -= 205887;
				negate = !negate;
			} else {
				x = 411774 - x;
				negate = !negate;
			}
		}

		long sq = (long) x * (long) x >> 16;
		sq = (sq * ((sq * 498L >> 16) - 10881L) >> 16) + 65536L;
		int s = (int) ((long) x * sq >> 16);
		if (negate) {
			s = -s;
		}

		return s;
	}
}
