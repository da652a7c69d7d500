/*
 * Sets up a block cipher factory with one fixed key size and one fixed block size, and passes its
 * mode, padding and feedback settings to each new BlockEncryptor or BlockDecryptor.
 */
package ValnoNia;

public class AesCipherFactory extends CipherFactory {
  public AesCipherFactory() {
    legalKeySizes = new KeySizes[] { new KeySizes(128, 128, 0) };
    legalBlockSizes = new KeySizes[] { new KeySizes(64, 64, 0) };
    blockSize = 64;
    feedbackSize = 64;
    keySize = 128;
    mode = 1;
    padding = 1;
  }

  @Override
  public CipherTransform createEncryptor(byte[] key, byte[] iv) throws CryptoException {
    return new BlockEncryptor(key, iv, mode, padding, feedbackSize);
  }

  @Override
  public CipherTransform createDecryptor(byte[] key, byte[] iv) throws CryptoException {
    return new BlockDecryptor(key, iv, mode, padding, feedbackSize);
  }

  @Override
  public void generateKey() throws CryptoException {
    // keySize is in bits, so 128 / 8 gives a 16-byte random key.
    setKey(RandomBytes.generate(keySize / 8));
  }

  @Override
  public void generateIV() throws CryptoException {
    // The IV length comes from the block size rather than the key size, so 64 / 8 gives an 8-byte
    // random IV.
    setIV(RandomBytes.generate(blockSize / 8));
  }

  @Override
  public void setKey(byte[] key) throws CryptoException {
    super.setKey(key);
  }
}
