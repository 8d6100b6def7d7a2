package JalmeLia;

/** A message digest algorithm. */
abstract class HashAlgorithm
{
}
