package JalmeLia;

/** The name the driver package uses for StringUtils; the members live on StringUtils. */
public class TextUtil extends StringUtils
{
}
