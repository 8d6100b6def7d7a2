/*
 * Encodes and decodes a tagged composite of three parts in fixed order: a version field, an
 * optional one-byte flag field and a trailer field. encode writes the parts into a temporary
 * writer, wraps them with tag 48 and copies the result out. decodeContent reads the parts back
 * from an offset and returns early with the current position whenever a part has not finished
 * decoding. flagRead records that the flag byte has been inspected, so a later call does not read
 * it again.
 */
package JalmeLia;

class ControlHeaderCodec extends BinaryField
{
    ControlField versionField;
    BinaryField flagField;
    SignatureAlgorithmBase trailerField;
    private boolean flagRead;

    public ControlHeaderCodec()
    {
        versionField = new ControlField();
        flagField = new BinaryField();
        trailerField = new SignatureAlgorithmBase();

        flagRead = false;

        this.tag = 48;
        flagField.setSize(1);
    }

    public void encode(ByteWriter writer) throws EdiException
    {
        // Parts are gathered first so that applyTag can wrap their combined bytes under this
        // codec's tag.
        ByteWriter temp = new ByteWriter();

        versionField.encode(temp);

        if (flagField.isPresent())
        {
            flagField.encode(temp);
        }

        trailerField.encode(temp);

        temp.applyTag(this.tag);
        writer.write(temp.toByteArray());
    }

    protected int decodeContent(byte[] data, int offset)
    {
        int pos = versionField.decode(data, offset);

        if (!versionField.decoded) return pos;

        // Whether the flag field is present is decided once, from the byte right after the version
        // field. If no byte remains yet, the method returns without deciding.
        if (!flagRead)
        {
            if (pos >= data.length) return pos;

            readFlag(data, pos);
        }

        if (flagField.isPresent()) pos = flagField.decode(data, pos);

        pos = trailerField.decode(data, pos);

        if (!trailerField.decoded) return pos;

        return finishDecode(data, pos);
    }

    // the optional flag field is present only when the byte at this position is 1
    private void readFlag(byte[] data, int pos)
    {
        int flag = readByte(data, pos);
        if (flag == 1)
        {
            flagField.setPresent(true);
        }
        else
        {
            flagField.setPresent(false);
        }
        flagRead = true;
    }

}
