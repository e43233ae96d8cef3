/*
 * The constructor ignores its key, and decrypt throws UnsupportedOperationException for every
 * input.
 */
package net.cyneza.ad.banner;

/**
 * The cipher of KeyHolder's hidden keys. Those keys are kept from readers on purpose, so this
 * project holds no working decoder: decrypt always throws. KeyHolder calls it only once it is
 * initialized, which nothing sets, so its placeholder keys are what the signatures use.
 */
public class KeyedCipher {
	public KeyedCipher(String key) {
	}

	public String decrypt(String text) {
		throw new UnsupportedOperationException("the hidden keys have no decoder here");
	}
}
