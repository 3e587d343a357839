package com.selravik.app.comm
