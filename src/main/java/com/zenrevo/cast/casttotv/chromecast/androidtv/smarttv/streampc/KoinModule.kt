package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.streampc

import org.koin.core.module.Module
import org.koin.dsl.module

/** The PC-mirroring screen's parts, shared by StreamPcFragment and ScreenCaptureService. */
fun getBaseKoinModule(): Module = module {
    single { FrameStore() }
    single { StreamServer(get()) }
}
