/*
 * Builds VARCHAR column descriptions that pair a per-call column name with the name stored at
 * construction. The descriptions carry fixed catalog and schema strings. setOptions must run
 * before buildColumn, because buildColumn reads options.convertNames and the field starts null.
 */
package JalmeLia;

import java.sql.Types;

class CDataColumnFactory
{
	private FactoryOptions options;
	
	public final String columnName;
	public final String columnLabel;
	
	public CDataColumnFactory(String columnName, String columnLabel)
	{
		this.columnName = columnName;
		this.columnLabel = columnLabel;
	}
	
	public void setOptions(FactoryOptions options) 
	{
		this.options = options;
	}
	
	/**
	 * When convertNames is set, every name string passes through StringUtils.convertCase. The
	 * argument name fills two slots and the stored columnName fills two others.
	 */
	public ColumnSpec buildColumn(int position, String columnName)
	{
		return new ColumnImpl(
				position,
				(options.convertNames ? StringUtils.convertCase("CData") : "CData"),
				(options.convertNames ? StringUtils.convertCase("AmazonMarketplace") : "AmazonMarketplace"),
				(options.convertNames ? StringUtils.convertCase(columnName) : columnName),
				(options.convertNames ? StringUtils.convertCase(columnName) : columnName),
				(options.convertNames ? StringUtils.convertCase(this.columnName) : this.columnName),
				(options.convertNames ? StringUtils.convertCase(this.columnName) : this.columnName),
				Types.VARCHAR, 0, 255, 0, 0, false, false, false, true, false, false, false,
				null,
				null,
				null);

	}

}
