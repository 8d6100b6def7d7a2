/*
 * Encodes a sequence whose elements must all be KeyPurposeElement. Each element is encoded into a
 * buffer, and the buffer is wrapped with the tag set in the constructor and then written out.
 */
package JalmeLia;

class ExtKeyUsageExtension extends SequenceOfElement
{
  public ExtKeyUsageExtension()
  {
    this.tag = 48;
  }

  @Override
  public void encode(ByteWriter os) throws EdiException
  {
    ByteWriter data = new ByteWriter();
    for (int i = 0; i < this.elements.size(); i++)
    {
      if ((this.elements.get(i) instanceof KeyPurposeElement))
      {
        ((KeyPurposeElement)this.elements.get(i)).encode(data);
      }
      else {
        // Any other element type aborts the encode with error 222 before anything is written to
        // os.
        throw new EdiException(222, "Type validation error in ExtKeyUsage.");
      }
    }
    data.wrapWithTag(this.tag);
    os.write(data.toByteArray());
  }
  @Override
  protected FieldSegment createComponent() {
    return new KeyPurposeElement();
  }
}
