/*
 * Callback the program list adapter invokes with the tapped row's program.
 */
package com.cydefen.zhibodi.category.adapter;

import com.cydefen.zhibodi.datasource.entity.item.Program;

public interface ProgramClickListener {
  void onProgramClick(Program program);
}
