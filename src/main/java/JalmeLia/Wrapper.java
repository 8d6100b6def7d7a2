package JalmeLia;

/** A value wrapper made by a WrapperFactory. */
class Wrapper
{
}
