package JalmeLia;

/** Another name of StringUtils. */
public class Strings extends StringUtils
{
}
