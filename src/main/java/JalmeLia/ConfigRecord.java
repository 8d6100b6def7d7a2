/*
 * Maps numbered fields of a binary record to typed getters and setters, from index 0 for the start
 * time up to 10 for the archived flag. Each accessor converts through the inherited to/from
 * helpers and touches one fixed field index. The constructor writes defaults into several fields,
 * and setters called afterwards overwrite them.
 */
package JalmeLia;

class ConfigRecord extends BinaryRecord
{
    public long getStartTime()
    {
        // 0L is passed as the default for a missing or unreadable start time; getEndTime does the
        // same for index 1.
        return toLong(this.getField(0), 0L);
    }

    public long getEndTime()
    {
        return toLong(this.getField(1), 0L);
    }

    public boolean isEnabled()
    {
        return this.toBoolean(this.getField(4), false);
    }

    public boolean isVisible()
    {
        return this.toBoolean(this.getField(5), false);
    }

    public int getCount()
    {
        // Unlike the other getters, no default value is passed to toInt.
        return this.toInt(this.getField(6));
    }

    public boolean hasEndTime()
    {
        return this.hasField(1);
    }

    public void setStartTime(long startTime)
    {
        this.setField(this.fromLong(startTime), 0);
    }

    public void setEndTime(long endTime)
    {
        this.setField(this.fromLong(endTime), 1);
    }

    public void setPayload(byte[] payload)
    {
        this.setField(this.fromBytes(payload), 2);
    }


    public void setTimeout(long timeout)
    {
        this.setField(this.fromLong(timeout), 3);
    }

    public void setEnabled(boolean enabled)
    {
        this.setField(this.fromBoolean(enabled), 4);
    }

    public void setVisible(boolean visible)
    {
        this.setField(this.fromBoolean(visible), 5);
    }

    public void setCount(int count)
    {
        this.setField(this.fromInt(count), 6);
    }

    public void setLocked(boolean locked)
    {
        this.setField(this.fromBoolean(locked), 9);
    }

    public void setArchived(boolean archived)
    {
        this.setField(this.fromBoolean(archived), 10);
    }

    public ConfigRecord()
    {
        // Defaults are an end time from toTimeValue(20L), flags 192, archived true and timeout 0.
        this.setEndTime(this.toTimeValue(20L));
        this.setFlags(192);

        this.setArchived(true);
        this.setTimeout(0L);
    }
}
