package JalmeLia;

/** An algorithm identifier element (SEQUENCE of OID and parameters), kept as its encoded content. */
class SignatureAlgorithmBase extends FieldSegment
{
}
