package JalmeLia;

/** Shared constant lists. */
public class Constants
{
	/** Catalog identifier types, in the order a lookup tries them. */
	public static final String[] IDENTIFIER_TYPES = { "ASIN", "EAN", "GTIN", "ISBN", "JAN", "MINSAN", "SKU", "UPC" };
}
