package di

import org.koin.dsl.module

/** The app keeps no database of its own: the module provides nothing. */
val DatabaseModule = module { }
