package com.selravik.common.action
