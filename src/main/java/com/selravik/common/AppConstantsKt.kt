package com.selravik.common
