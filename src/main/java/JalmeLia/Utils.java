package JalmeLia;

/** Another name of StringUtils. */
public class Utils extends StringUtils
{
}
