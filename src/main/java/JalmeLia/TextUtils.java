package JalmeLia;

/** Another name for StringUtils. */
class TextUtils extends StringUtils
{
}
