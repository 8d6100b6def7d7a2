/*
 * Adds nothing to SignatureAlgorithmBase and takes all of its behaviour from it.
 */
package JalmeLia;

class DefaultSignatureAlgorithm extends SignatureAlgorithmBase {
}
