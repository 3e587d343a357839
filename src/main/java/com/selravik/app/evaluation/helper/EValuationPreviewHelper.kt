package com.selravik.app.evaluation.helper
