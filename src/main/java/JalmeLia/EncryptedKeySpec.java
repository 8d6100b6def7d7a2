/*
 * Holds an encoded key with its encryption details as a KeySpec, storing both references as
 * passed.
 */
package JalmeLia;

import java.security.spec.KeySpec;

class EncryptedKeySpec implements KeySpec
{
    private KeyInfo keyParams;
    private byte[] keyData;
    
    public EncryptedKeySpec(byte[] encodedKey, KeyInfo encryptionInfo)
    {
        keyParams = encryptionInfo;
        keyData = encodedKey;
    }
}
