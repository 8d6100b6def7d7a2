package JalmeLia;

/** A random number generator. */
abstract class RandomNumberGenerator
{
}
