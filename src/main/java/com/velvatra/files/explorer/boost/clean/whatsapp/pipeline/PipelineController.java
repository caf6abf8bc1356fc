/*
 * Lifecycle contract the presenter drives: start begins a run and destroy releases it.
 */
package com.velvatra.files.explorer.boost.clean.whatsapp.pipeline;

public interface PipelineController {
    void destroy();

    void start();
}
