package JalmeLia;

/** Another name of StringUtils. */
public class Util extends StringUtils
{
}
