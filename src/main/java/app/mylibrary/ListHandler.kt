/*
 * Function bound to a view model; invoking it casts its argument to a list.
 */
package app.mylibrary

class ListHandler(val viewModel: MyLibraryViewModel) : (Any?) -> Unit
{
	override operator fun invoke(p1: Any?)
	{
		val items = p1 as List<*>
	}
}
