package com.rallarix.models

/**
 * One entry of the server's faqs_list: a question and its HTML answer.
 */
class FAQs(val que: String?, val ans: String)
