package JalmeLia;

/**
 * Task that applies the connection's catalog, if one is set, before building its result.
 */
class CatalogTask extends MetadataTask {

  @Override
  protected void setUp() throws Exception {
  }

  @Override
  protected QueryPlan postProcess(QueryPlan plan) throws Exception {
    return plan;
  }

  /**
   * A non-empty catalog is validated first, so a validation failure aborts before any result is
   * built. A null or empty catalog skips validation.
   */
  @Override
  protected QueryPlan execute() throws Exception {
    String catalog = connection.getSettings().getCatalog();
    if (!StringUtils.isNullOrEmpty(catalog)) {
      CatalogValidator.validate(catalog, false);
    }

    return new ResultBuilder(columns, null).withFlags(0).build();
  }
}
