/*
 * Handles an EDI envelope whose header segment is DXS and whose trailer is DXE. It supplies
 * default delimiters and builds the DXS and DXE segment definitions at construction. It parses the
 * header line to learn delimiters and version, validates header fields and control numbers, and
 * maps header elements to sender, functional id and control number. parseHeader must run on the
 * raw header first, because it stores the delimiters and the version that isVersionAtLeast402
 * reads. The shared segmentParser is reinitialised by each parseHeader and cleared by reset.
 */
package JalmeLia;

class DxsEnvelopeHandler extends EdiSegmentHandler
{
  private SegmentParser segmentParser;
  private SegmentDefinition dxsDefinition;
  private SegmentDefinition dxeDefinition;

  public DxsEnvelopeHandler()
  {
    segmentParser = new SegmentParser();
    dxsDefinition = new SegmentDefinition();
    dxeDefinition = new SegmentDefinition();

    initSegmentIds();
    initDefinitions();
  }

  public int getFormatId()
  {
    return 7;
  }

  public void setDefaultDelimiters(DelimiterSet delimiters)
  {
    delimiters.setElementSeparator('*');
    delimiters.setSegmentTerminator('~');
    delimiters.setComponentSeparator('>');
    delimiters.setRepetitionSeparator('^');
    delimiters.setReleaseCharacter('\0');
  }

  public void reset()
  {
    super.reset();
    segmentParser.reset();
  }

  public String getControlNumber(Interchange header)
  {
    // Control number, functional id and sender come from header elements 3, 1 and 0. No element is
    // read for the receiver, so getReceiverId returns an empty string.
    return header.getValue(3);
  }

  public String getReceiverId(Interchange header)
  {
    return "";
  }

  public String getFunctionalId(Interchange header)
  {
    return header.getValue(1);
  }

  public String getSenderId(Interchange header)
  {
    return header.getValue(0);
  }

  public void validateHeader(Interchange header)
  {
    // Checks apply only to a segment tagged DXS; any other header returns without validation.
    if ("DXS".equals(header.getTag()))
    {
      if (header.getElementCount() < 6) {
        throw new EdiException(1102, "Invalid segment: Missing elements in DXS or DXS too short.");
      }
      for (int i = 0; i < header.getElementCount(); ++i) {
        Element e = header.getElement(i);
        ElementDefinition ed = (ElementDefinition)e.getDefinition();
        if (ed != null) {
          String val = e.getValue();
          // A value longer than its definition's maximum fails with 1099, for example an
          // 11-character DXS01 against its maximum of 10. Elements without a definition are
          // skipped.
          if (val.length() > ed.getMaxLength())
          {
            throw new EdiException(1099, "Value for field " + ed.getName() + " has length (" + val.length() + ") outside of range [" + ed.getMinLength() + "," + ed.getMaxLength() + "].");
          }
        }
      }

      if (!header.getElement(1).getValue().equals("DX")) {
        throw new EdiException(1106, "DXS02 should be 'DX'.");
      }
      // The sixth element, DXS06, must be exactly P or T.
      String s06 = header.getElement(5).getValue();
      if (!(s06.equals("P")))
      {
        if (!s06.equals("T")) {
          throw new EdiException(1107, "DXS06 should be 'P' or 'T'.");
        }
      }
    }
  }

  public boolean isVersionAtLeast402()
  {
    String ver = getVersion();
    if (EdiUtil.isEmpty(ver)) {
      return false;
    }
    // The stored version is compared as an integer, so 402 or above gives true; an empty version
    // gives false.
    int verInt = EdiUtil.toInt(ver);
    return verInt >= 402;
  }

  public Interchange parseHeader(ReaderContext context, String data)
    throws EdiException
  {
    if (!(data.startsWith("DXS"))) {
      throw new EdiException(1003, "Did not find DXS segment");
    }
    // The element separator is taken as the character right after the DXS tag, and the segment
    // terminator as the last character of data. data is therefore expected to hold just the header
    // segment with its terminator.
    char elementSep = data.charAt(3);
    DelimiterSet delimiterSet = new DelimiterSet();

    char sep = data.charAt(data.length() - 1);

    delimiterSet.setReleaseCharacter(getReleaseCharacter());
    delimiterSet.setElementSeparator(elementSep);
    delimiterSet.setSegmentTerminator(sep);
    // Component and repetition separators are set to the NUL character while the header is parsed.
    delimiterSet.setComponentSeparator('\0');
    delimiterSet.setRepetitionSeparator('\0');

    SegmentDefinition DXSdefn = getSegmentDefinition("DXS");

    segmentParser.init();
    segmentParser.setDelimiters(delimiterSet);
    segmentParser.setSegmentDefinition(DXSdefn);
    segmentParser.parse(context, data);
    segmentParser.finish();

    Interchange interchange = segmentParser.getSegment();

    // A DXS03 version ending in UCS loses that suffix and then one trailing 0, so 4020UCS becomes
    // 4020 and then 402, the value isVersionAtLeast402 compares. Without the suffix, the stored
    // version is left as it was.
    if (interchange.getElementCount() > 2) {
      String version = interchange.getElement(2).getValue();
      if (version.endsWith("UCS"))
      {
        int length = version.length();
        version = version.substring(0, length - 3);
        if (version.endsWith("0"))
          version = version.substring(0, version.length() - 1);
        setVersion(version);
      }
    }
    // The delimiters learned from the header are stored only after parsing succeeds.
    setDelimiters(delimiterSet);
    return interchange;
  }

  public SegmentDefinition getSegmentDefinition(String segmentId)
  {
    if ("DXS".equals(segmentId))
      return dxsDefinition;
    if ("DXE".equals(segmentId))
      return dxeDefinition;
    return null;
  }

  public String getGroupHeaderId()
  {
    return "";
  }

  public void applyHeaderDefinition(Interchange instance)
  {
    instance.setDefinition(getSegmentDefinition("DXS"));
  }

  public void applyGroupHeaderDefinition(Interchange instance)
  {
  }

  public void buildTrailer(Interchange parent, Interchange node, int endIndex)
  {
    super.buildTrailer(parent, node, endIndex);

    // the DXE trailer carries its values in the opposite order
    String count = node.getValue(0);
    // The first value is saved beforehand because element 0 is overwritten before element 1 is
    // set.
    node.setValue(0, node.getValue(1));
    node.setValue(1, count);
  }

  public void buildTransactionHeader(ParseContext context, String uccId, Interchange node)
  {
    // With no parse context, the tag defaults to ST; otherwise the context's first value supplies
    // it. The id always goes into element 0.
    if (context != null)
      node.setTag(context.getValueAt(0));
    else {
      node.setTag("ST");
    }
    node.setValue(0, uccId);
  }

  public void validateControlNumber(Interchange segment)
  {
    String tag = segment.getTag();
    // Transaction headers need a control number in element 3 and transaction trailers in element
    // 1; other segments are not checked.
    if (isTransactionHeader(tag))
    {
      if (!(segment.hasValue(3)))
        throw EdiUtil.missingElementError(segment.getName(), "Control Number");
    }
    else if (isTransactionTrailer(tag))
    {
      if (!(segment.hasValue(1)))
        throw EdiUtil.missingElementError(segment.getName(), "Control Number");
    }
  }

  private void defineSegment(String segTagID, SegmentDefinition SegDef)
  {
    SegDef.setTag(segTagID);
    SegDef.setName(segTagID);
    if (EdiUtil.idEquals(segTagID, "DXS"))
    {
      // Arguments are id, element type code, minimum and maximum length, optional flag and name.
      // Only DXS05 and DXS06 are optional, yet validateHeader still requires at least six
      // elements.
      addElementDefinition(SegDef, "DXS01", 3, 1, 10, false, "Communications ID");
      addElementDefinition(SegDef, "DXS02", 1, 2, 2, false, "Functional Identifier Code");
      addElementDefinition(SegDef, "DXS03", 3, 1, 12, false, "Version/Release/Industry Identifier Code");
      addElementDefinition(SegDef, "DXS04", 0, 1, 5, false, "Transmission Control Number");
      addElementDefinition(SegDef, "DXS05", 3, 1, 10, true, "Communications ID");
      addElementDefinition(SegDef, "DXS06", 1, 1, 1, true, "Test Indicator");
    }
    else if (EdiUtil.idEquals(segTagID, "DXE"))
    {
      addElementDefinition(SegDef, "DXE01", 4, 1, 5, false, "Transmission Control Number");
      addElementDefinition(SegDef, "DXE02", 4, 1, 6, false, "Number of Transaction Sets Included");
    }
  }

  private void addElementDefinition(SegmentDefinition SegDef, String elementId, int elementType, int minLength, int maxLength, boolean isOptional, String elementName)
  {
    SegDef.addElement(elementId, elementType, minLength, maxLength, isOptional, elementName);
  }

  private void initSegmentIds()
  {
    // The fixed slots hold the envelope, transaction and trailer tags, with empty strings in the
    // two slots this format does not fill.
    this.segmentIds = new String[] { "DXS", "", "ST", "SE", "", "DXE" };
  }

  private void initDefinitions()
  {
    dxsDefinition.clear();
    dxeDefinition.clear();
    defineSegment("DXS", dxsDefinition);
    defineSegment("DXE", dxeDefinition);
  }
}
