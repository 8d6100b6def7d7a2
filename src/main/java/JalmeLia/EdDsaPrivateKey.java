/*
 * Wraps an EdDSA private key seed together with its public key and curve parameters as a Java
 * PrivateKey, and produces its encoding through PrivateKeyStructure.
 */
package JalmeLia;

import java.security.PrivateKey;

class EdDsaPrivateKey implements PrivateKey {
    private byte[] seed;
    private byte[] publicKey;
    private String curveName;
    private KeyInfo curveParams;
    
    public EdDsaPrivateKey(byte[] seed, byte[] publicKey, String curveName, KeyInfo curveParams) {
        this.curveParams = curveParams;
        this.seed = seed;
        this.publicKey = publicKey;
        this.curveName = curveName;
    }
    
    /**
     * Key size in bits taken from the seed, e.g. a 32-byte seed gives 256; a null seed gives 0.
     */
    public int bitLength() {
        return seed == null ? 0 : seed.length * 8;
    }
    
    @Override
    public byte[] getEncoded() {
        final PrivateKeyStructure privateKey = new PrivateKeyStructure();
        // The algorithm identifier is looked up from the curve parameters' name, not from the
        // curveName field.
        privateKey.algorithm = OidRegistry.lookup(curveParams.getName());
        privateKey.keyBytes = seed;
        privateKey.publicKeyBytes = publicKey;
        
        return privateKey.encode();
    }

    public byte[] getSeed() {
        return seed;
    }

    public KeyInfo getCurveParams() {
        return curveParams;
    }

    @Override
    public String getAlgorithm() {
        return "EdDSA";
    }

    @Override
    public String getFormat() {
        // getEncoded gives the PKCS#8 encoding.
        return "PKCS#8";
    }
}
