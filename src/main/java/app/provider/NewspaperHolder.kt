/*
 * Holds a NewspaperDao given at construction and exposes it read-only.
 */
package app.provider

import app.data.NewspaperDao

class NewspaperHolder(val newspaperProvider: NewspaperDao)
