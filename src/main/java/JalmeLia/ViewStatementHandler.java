/*
 * Validates and runs statements for this query handler, rejecting local view statements when the
 * provider lacks view support, then preparing and executing a query plan.
 */
package JalmeLia;

class ViewStatementHandler extends QueryParams {
   @Override
   protected void validate() throws Exception {
      super.validate();

      if(viewStatement && !capabilities.has(DataProvider.VIEWS)) {
         // "Unknown" remains when the view statement is none of create, alter, or drop of a local
         // view.
         String operation = "Unknown";
         if(statement.getCreateView() != null) {
            operation = "CREATE LOCAL VIEW";
         } else if(statement.getAlterView() != null) {
            operation = "ALTER LOCAL VIEW";
         } else if(statement.getDrop() != null && Utils.equalsIgnoreCase(statement.getDrop().getObjectType(), "LOCAL VIEW")) {
            operation = "DROP LOCAL VIEW";
         }

         throw ExceptionFactory.create("UpdateViewStatement",
                 "The provider does not allow the \"{0}\" operation.", new Object[]{operation});
      }
   }

   @Override
   protected QueryPlan executeQuery() throws Exception {
      final SqlCommand query =
              new SqlCommand(statement, parameters, null, null);
      final QueryEngine executor = getEngine();
      // The prepared plan is stored in the plan field before it is executed with the arguments and
      // options.
      plan = executor.prepare(query);
      return executor.execute(plan, arguments, options);
   }
}
