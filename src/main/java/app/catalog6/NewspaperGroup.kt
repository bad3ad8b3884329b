/*
 * Holds a group's title, count and newspaper cids. The id argument is accepted but not kept.
 */
package app.catalog6

class NewspaperGroup(
    id: String,
    val title: String,
    val count: Int,
    val newspaperCids: List<String>
)
