package com.selravik.app.evaluation
