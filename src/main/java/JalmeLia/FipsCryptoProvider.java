/*
 * Restricts a crypto provider to a fixed set of algorithm names, each held in a lowercase list
 * that the constructor fills. Each create method lowercases the requested name, checks it against
 * its list or against a few literal names, and returns a wrapper built from the lowercase name, or
 * throws CryptoException quoting the caller's original spelling. The getters return the lists
 * themselves, so a caller that changes a returned list changes what the list-checked create
 * methods accept later.
 */
package JalmeLia;

import java.util.List;
import java.util.Vector;

class FipsCryptoProvider extends CryptoProvider {
    /**
     * Checked by createAsymmetricAlgorithm, which also accepts ecdh even though it is not in this
     * list.
     */
    private List asymmetricAlgorithms;
    private List hashAlgorithms;
    private List keyedHashAlgorithms;
    /**
     * Read only by createRandomNumberGenerator; the name rng is mapped to default before the
     * lookup.
     */
    private List randomAlgorithms;
    /**
     * Returned by getSymmetricAlgorithms, but createSymmetricAlgorithm tests literal names rather
     * than this list, so it also accepts aesgcm and aes-ccm.
     */
    private List symmetricAlgorithms;

    @Override
    public String getName() {
        return "/n software FIPS-Compliant Crypto Provider";
    }

    public FipsCryptoProvider() {
        this.asymmetricAlgorithms = new Vector();
        this.hashAlgorithms = new Vector();
        this.keyedHashAlgorithms = new Vector();
        this.randomAlgorithms = new Vector();
        this.symmetricAlgorithms = new Vector();
        this.asymmetricAlgorithms.add("dsa");
        this.asymmetricAlgorithms.add("ecdsa");
        this.asymmetricAlgorithms.add("rsa");
        this.hashAlgorithms.add("sha1");
        this.hashAlgorithms.add("sha224");
        // Hyphenated and unhyphenated SHA-2 spellings are both listed, so sha-256 and sha256 each
        // pass the lookup.
        this.hashAlgorithms.add("sha-224");
        this.hashAlgorithms.add("sha256");
        this.hashAlgorithms.add("sha-256");
        this.hashAlgorithms.add("sha384");
        this.hashAlgorithms.add("sha-384");
        this.hashAlgorithms.add("sha512");
        this.hashAlgorithms.add("sha-512");
        this.keyedHashAlgorithms.add("hmacsha1");
        this.keyedHashAlgorithms.add("hmacsha224");
        this.keyedHashAlgorithms.add("hmacsha256");
        this.keyedHashAlgorithms.add("hmacsha384");
        this.keyedHashAlgorithms.add("hmacsha512");
        this.randomAlgorithms.add("default");
        this.randomAlgorithms.add("nonceandiv");
        this.symmetricAlgorithms.add("aes");
        this.symmetricAlgorithms.add("aes-gcm");
        this.symmetricAlgorithms.add("3des");
        this.symmetricAlgorithms.add("tripledes");
    }

    @Override
    public List getAsymmetricAlgorithms() {
        return this.asymmetricAlgorithms;
    }

    @Override
    public List getKeyedHashAlgorithms() {
        return this.keyedHashAlgorithms;
    }

    @Override
    public List getSymmetricAlgorithms() {
        return this.symmetricAlgorithms;
    }

    @Override
    public AsymmetricAlgorithm createAsymmetricAlgorithm(final String s) throws CryptoException {
        // Matching ignores case: "RSA" becomes "rsa", and the wrapper receives the lowercase form
        // rather than the caller's spelling.
        final String lowerCase = s.toLowerCase();
        if (this.asymmetricAlgorithms.contains(lowerCase) || lowerCase.equals("ecdh")) {
            return new FipsAsymmetricAlgorithm(lowerCase);
        }
        throw new CryptoException("Could not create asymmetric algorithm: \"" + s + "\" not supported.");
    }

    @Override
    public HashAlgorithm createHashAlgorithm(final String s) throws CryptoException {
        final String lowerCase = s.toLowerCase();
        if (this.hashAlgorithms.contains(lowerCase)) {
            // Each listed hash is created with the same fixed provider name passed alongside the
            // algorithm name.
            return new ProviderHashAlgorithm(lowerCase, "BCFIPS");
        }
        // MD5 and MD2 get a message naming FIPS compliance mode, so callers can tell a refused
        // algorithm from an unknown one.
        if (lowerCase.equals("md5") || lowerCase.equals("md2")) {
            throw new CryptoException("Hash algorithm \"" + s + "\" is not supported in FIPS compliance mode.");
        }
        throw new CryptoException("Could not create hash algorithm: \"" + s + "\" not supported.");
    }

    @Override
    public HashAlgorithm createMessageDigest(final String s) throws CryptoException {
        // Message digests and hash algorithms come from the same path, so both accept exactly the
        // same names.
        return this.createHashAlgorithm(s);
    }

    @Override
    public KeyedHashAlgorithm createKeyedHashAlgorithm(final String s) throws CryptoException {
        final String lowerCase = s.toLowerCase();
        if (this.keyedHashAlgorithms.contains(lowerCase)) {
            return new FipsKeyedHashAlgorithm(lowerCase);
        }
        throw new CryptoException("Could not create keyed hash algorithm: \"" + s + "\" not supported.");
    }

    @Override
    public RandomNumberGenerator createRandomNumberGenerator(final String s) throws CryptoException {
        String lowerCase = s.toLowerCase();
        // "RNG" lowercases to "rng" and is then treated as "default", so it is an alias for the
        // default generator.
        if (lowerCase.equals("rng")) {
            lowerCase = "default";
        }
        if (this.randomAlgorithms.contains(lowerCase)) {
            return new FipsRandomNumberGenerator(lowerCase);
        }
        throw new CryptoException("Could not create random number generator: \"" + s + "\" not supported.");
    }

    @Override
    public SymmetricAlgorithm createSymmetricAlgorithm(final String s) throws CryptoException {
        final String lowerCase = s.toLowerCase();
        // Plain block ciphers and authenticated ciphers get different wrapper types; aes-gcm,
        // aesgcm and aes-ccm take the authenticated branch.
        if (lowerCase.equals("aes") || lowerCase.equals("3des") || lowerCase.equals("tripledes")) {
            return new ProviderBlockCipher(lowerCase, "BCFIPS");
        }
        if (lowerCase.equals("aes-gcm") || lowerCase.equals("aesgcm") || lowerCase.equals("aes-ccm")) {
            return new ProviderAeadCipher(lowerCase, "BCFIPS");
        }
        throw new CryptoException("Could not create symmetric algorithm: \"" + s + "\" not supported.");
    }
}
