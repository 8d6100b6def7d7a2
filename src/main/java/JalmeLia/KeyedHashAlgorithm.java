package JalmeLia;

/** A keyed hash (HMAC) algorithm. */
abstract class KeyedHashAlgorithm
{
}
