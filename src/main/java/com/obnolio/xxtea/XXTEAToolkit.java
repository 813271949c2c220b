package com.obnolio.xxtea;

/**
 * XXTEA block cipher over little-endian 32-bit words. The data is not prefixed with its length:
 * encrypt pads it with zero bytes to a multiple of 4 (at least 8) and decrypt gives back the padded
 * plaintext at the length it was given, so the frame's one-byte padding count can strip it. The key
 * is cut or zero-filled to 16 bytes.
 */
public class XXTEAToolkit {
	private static final int DELTA = 0x9E3779B9;

	public static byte[] encrypt(byte[] data, byte[] key) {
		if (data == null || key == null) {
			return data;
		}
		int length = Math.max(8, (data.length + 3) & ~3);
		byte[] padded = new byte[length];
		System.arraycopy(data, 0, padded, 0, data.length);
		int[] v = toInts(padded);
		int[] k = toInts(fixKey(key));
		int n = v.length, z = v[n - 1], y, sum = 0, e, p;
		for (int q = 6 + 52 / n; q > 0; q--) {
			sum += DELTA;
			e = (sum >>> 2) & 3;
			for (p = 0; p < n; p++) {
				y = v[(p + 1) % n];
				z = v[p] += mx(sum, y, z, p, e, k);
			}
		}
		return toBytes(v);
	}

	public static byte[] decrypt(byte[] data, byte[] key) {
		if (data == null || key == null) {
			return data;
		}
		if (data.length < 8 || data.length % 4 != 0) {
			return null;
		}
		int[] v = toInts(data);
		int[] k = toInts(fixKey(key));
		int n = v.length, z, y = v[0], e, p;
		int sum = (6 + 52 / n) * DELTA;
		while (sum != 0) {
			e = (sum >>> 2) & 3;
			for (p = n - 1; p >= 0; p--) {
				z = v[(p + n - 1) % n];
				y = v[p] -= mx(sum, y, z, p, e, k);
			}
			sum -= DELTA;
		}
		return toBytes(v);
	}

	private static int mx(int sum, int y, int z, int p, int e, int[] k) {
		return (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
	}

	private static byte[] fixKey(byte[] key) {
		byte[] fixed = new byte[16];
		System.arraycopy(key, 0, fixed, 0, Math.min(16, key.length));
		return fixed;
	}

	private static int[] toInts(byte[] b) {
		int[] v = new int[b.length >>> 2];
		for (int i = 0; i < b.length; i++) {
			v[i >>> 2] |= (b[i] & 0xff) << ((i & 3) << 3);
		}
		return v;
	}

	private static byte[] toBytes(int[] v) {
		byte[] b = new byte[v.length << 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) (v[i >>> 2] >>> ((i & 3) << 3));
		}
		return b;
	}
}
