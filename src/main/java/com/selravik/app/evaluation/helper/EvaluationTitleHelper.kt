package com.selravik.app.evaluation.helper

/**
 * 标题帮助类
 */
class EvaluationTitleHelper {

}
