/*
 * A record whose value lives in element 0, description in element 6 and note in element 7. Setters
 * store null for empty text, which clears that element. getValue returns an empty string when the
 * value is missing or tagged 64, and returns encoded text for tags 161 or 177.
 */
package JalmeLia;

class TaggedStringRecord extends BinaryRecord
{
  public TaggedStringRecord()
  {
    setTag(tagFor(115L));
    setTagClass(192);
  }

  public String getValue(boolean raw) {
    BinaryRecord rec = getElement(0);
    if ((rec == null) || (rec.getTagValue() == 64))
      return "";
    if ((rec.getTagValue() == 161) || (rec.getTagValue() == 177)) {
      return rec.getEncodedText();
    }
    return rec.getText(raw);
  }

  public String getDescription()
  {
    return textOf(getElement(6), "");
  }

  public String getNote()
  {
    return textOf(getElement(7), "");
  }

  public void setValue(String text)
  {
    setElement(TextUtils.isEmpty(text) ? null : newValueElement(text), 0);
  }

  public void setDescription(String text)
  {
    setElement(TextUtils.isEmpty(text) ? null : newTextElement(text), 6);
  }

  public void setNote(String text)
  {
    setElement(TextUtils.isEmpty(text) ? null : newTextElement(text), 7);
  }
}
