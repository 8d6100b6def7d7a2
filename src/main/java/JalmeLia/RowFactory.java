package JalmeLia;

/** Another name of PropertiesFactory. */
class RowFactory extends PropertiesFactory
{
}
