package JalmeLia;

/** JsonType under the name the SAML provider uses. */
public class JsonValueType extends JsonType
{
}
