package JalmeLia;

/** Connection properties the statement tasks read by name. */
enum ConnectionProperty
{
	BatchOperationMode
}
