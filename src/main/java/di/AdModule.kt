package di

import org.koin.dsl.module

/** Ads are not part of this build: the module provides nothing. */
val AdModule = module { }
