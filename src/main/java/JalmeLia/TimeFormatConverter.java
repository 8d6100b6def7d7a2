/*
 * For data type 12, returns the raw text when keepText is set, otherwise parses it with the
 * configured date format and reformats it as HH:mm:ss, adding .fff only when the parsed value has
 * a non-zero fraction. Other types go to the base converter.
 */
package JalmeLia;

class TimeFormatConverter extends ValueConverter {

	@Override
	public Object convert(String value, int dataType, int scale) throws DataAccessException {
		if (dataType == 12) { // time
			if (keepText) {
				return value;
			}

			Object v = parser.parse(value, settings.getDateFormat(), scale);

			String format = "HH:mm:ss";
			if (((v instanceof CalendarDate) && (((CalendarDate) v).getFraction() > 0)) ||
					((v instanceof TimeValue) && (((TimeValue) v).getFraction() > 0))) {
				format = "HH:mm:ss.fff";
			}
						
			return formatter.format(v, format);
		}
				
		return super.convert(value,dataType, scale);
	}
}
