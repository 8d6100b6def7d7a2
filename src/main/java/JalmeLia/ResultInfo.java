package JalmeLia;

/** Facts about a result as a whole; a result's metadata is made with one. */
public class ResultInfo
{
}
