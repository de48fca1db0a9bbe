/*
 * Declares the module application for the "app" host with a fixed priority of 100; initList only
 * runs the inherited setup and adds no entries of its own.
 */
package com.xiaojinzi.component.impl.application;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.anno.support.ModuleApplicationGeneratedAnno;

/**
 * @desc 这个是自动生成的代码类
 */
@Keep
@ComponentGeneratedAnno
@ModuleApplicationGeneratedAnno
final public class AppModuleAppGeneratedDefault extends ModuleApplicationImpl {

    @Override
    public void initList() {
        super.initList();
    }

    @Override
    public String getHost() {
        return "app";
    }

    @Override
    public int getPriority() {
        return 100;
    }

}
