package pl.taldedor.droid.data.network.model
