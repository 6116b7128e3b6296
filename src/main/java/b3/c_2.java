package b3;

import g2.f_2;

import java.security.MessageDigest;

/**
 * Stateless singleton that adds no bytes to a digest, so every use hashes alike.
 */
public final class c_2 implements f_2 {

  private static final c_2 b = new c_2();

  public static c_2 c() {
    return b;
  }

  private c_2() {
    // Do nothing. Private constructor for singleton.
  }

  @Override
  public void b(MessageDigest messageDigest) {
    // Do nothing. This signature adds no data to the digest.
  }

  @Override
  public String toString() {
    return "EmptySignature";
  }
}
