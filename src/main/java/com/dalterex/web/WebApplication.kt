/*
 * Marks this class as the web module's application lifecycle entry; both its callbacks have empty
 * bodies.
 */
package com.dalterex.web

import android.app.Application

import com.xiaojinzi.component.anno.ModuleAppAnno
import com.xiaojinzi.component.application.IApplicationLifecycle

@ModuleAppAnno
class WebApplication : IApplicationLifecycle {
    override fun onCreate(app: Application) {
    }

    override fun onDestroy() {
    }

}
