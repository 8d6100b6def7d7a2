package JalmeLia;

/** A symmetric cipher. */
abstract class SymmetricAlgorithm
{
}
