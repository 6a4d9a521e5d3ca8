/*
 * Builds the input and confirmation dialogs for adding and deleting groups in the app
 * configuration, and members within one group. Each method first checks a precondition, room to
 * add or at least one selected row, and shows an error dialog instead when it fails. Both add
 * dialogs use one layout whose name field is read on OK, and their add calls return 0 on success
 * or a message id that is shown as an error. After every OK, and after cancel in all but the group
 * add dialog, the screen is rebuilt through doShowGroups or doShowSingleGroup.
 */
package mnn.lc.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import mnn.lc.ListAdapterGroups;
import mnn.lc.ListAdapterSingleGroup;
import mnn.lc.MNNLC;
import mnn.lc.R;
import mnn.lc.cfg.Cfg;
import mnn.util.log.Log;

public class DlgGroups {
  private Log log;
  private MNNLC context;
  
  public DlgGroups(MNNLC context) {
    this.log = context.getAppLog();
    this.context = context;
  }

  public void execGroupsAdd() {
    Cfg cfg = context.getAppCfg();

    // Proposes a default name built from the groups_add_prefix string; it prefills the field below
    // and can be edited.
    final String gname = cfg.groupGetNameForNew(
        context.getResources().getString(R.string.groups_add_prefix));
    // When no more groups are allowed, an error dialog opens instead of the input dialog.
    if(!cfg.groupCanAdd()) {
      context.showDlgError(R.string.groups_add_t, R.string.groups_add_err_max);
      return;
    }

    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    final View v = inflater.inflate(R.layout.dlg_groups_add, null);

    final EditText input = (EditText)v.findViewById(R.id.editDlgGroupsAdd);
    input.setText(gname);
    
    // Child 0 is the men option and child 1 the women option, as the log on OK shows; men is
    // preselected.
    final RadioGroup rg = (RadioGroup)v.findViewById(R.id.radioGroupDlgGroupsAdd);
    ((RadioButton)rg.getChildAt(0)).setChecked(true);
    ((RadioButton)rg.getChildAt(1)).setChecked(false);
    
    context.play(R.raw.click_add);
    AlertDialog.Builder dlg = new AlertDialog.Builder(context);
    dlg.setTitle(R.string.groups_add_t)
    .setMessage(R.string.groups_add_desc)
    .setIcon(R.drawable.icon)
    .setView(v)
    .setCancelable(true)
    .setNegativeButton(
            R.string.cancel, 
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
                context.play(R.raw.click_back);
                dialog.dismiss();
              }
            }
    )
    .setPositiveButton(
            R.string.ok, 
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
                String gname = input.getText().toString();
                // Only child 0 is read: checked means a group of men, anything else a group of
                // women.
                boolean isGroupOfMen = ((RadioButton)rg.getChildAt(0)).isChecked();
                log.Emit(Log.LogLevel_Info, "Adding group "+gname+" of "+(isGroupOfMen ? "men" : "women"));
                // groupAdd returns 0 on success; any other value is passed on as the error message
                // id.
                int res = cfg.groupAdd(gname, isGroupOfMen);
                if(res != 0) {
                  context.showDlgError(R.string.groups_add_t, res);
                }
                // The groups screen is rebuilt whether or not the add succeeded.
                context.doShowGroups(false);
              }
            }
    ).show();
  }

  public void execGroupsDel(final ListAdapterGroups adapter) {
    final Cfg cfg = context.getAppCfg();

    // The delete sound plays before the selection check, so it also plays when the error is shown.
    context.play(R.raw.click_del);
    log.Emit(Log.LogLevel_Info, "GROUPS DELETE");
    if(!adapter.hasSelectedItems()) {
      context.showDlgError(R.string.groups_del_t, R.string.groups_del_err_no_selected);
      return;
    }

    AlertDialog.Builder dlg = new AlertDialog.Builder(context);
    dlg.setTitle(R.string.groups_del_t)
    .setMessage(R.string.groups_del_desc)
    .setIcon(R.drawable.icon)
    .setCancelable(true)
    .setNegativeButton(
            R.string.cancel, 
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
                context.doShowGroups(false);
              }
            }
    )
    .setPositiveButton(
            R.string.ok, 
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
                // Walks every adapter row and removes each group whose own selected flag is set.
                for(int i=0; i<adapter.getCount(); i++) {
                  Cfg.Group g = adapter.getItem(i);
                  log.Emit(Log.LogLevel_Info, "group "+g.name+" is "+g.selected);
                  if(g.selected) {
                    log.Emit(Log.LogLevel_Info, "Removing group "+g.name);
                    cfg.groupRemove(g);
                  }
                }
                context.doShowGroups(false);
              }
            }
    ).show();
  }

  public void execSingleGroupAdd(final Cfg.Group group) {
    // The member name field starts empty, unlike the group add dialog, which proposes a name.
    String gname = "";
    
    if(!group.canAddMember()) {
      context.showDlgError(R.string.single_group_add_t, R.string.single_group_add_err_max);
      return;
    }
    
    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    final View v = inflater.inflate(R.layout.dlg_groups_add, null);

    final EditText input = (EditText)v.findViewById(R.id.editDlgGroupsAdd);
    input.setText(gname);

    RadioGroup rg = (RadioGroup)v.findViewById(R.id.radioGroupDlgGroupsAdd);
    // Same layout as the group add dialog; the men/women choice does not apply to a member, so it
    // is hidden.
    rg.setVisibility(View.GONE);
    
    context.play(R.raw.click_add);
    AlertDialog.Builder dlg = new AlertDialog.Builder(context);
    dlg.setTitle(R.string.single_group_add_t)
    .setMessage(R.string.single_group_add_desc)
    .setIcon(R.drawable.icon)
    .setView(v)
    .setCancelable(true)
    .setNegativeButton(
            R.string.cancel, 
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
                context.doShowSingleGroup(false);
              }
            }
    )
    .setPositiveButton(
            R.string.ok, 
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
                String mname = input.getText().toString();
                log.Emit(Log.LogLevel_Info, "Adding element "+mname+" in group "+group);
                // Same convention as groupAdd: 0 on success, otherwise a message id for the error
                // dialog.
                int res = group.addElement(mname);
                if(res != 0) {
                  context.showDlgError(R.string.single_group_add_t, res);
                }
                context.doShowSingleGroup(false);
              }
            }
    ).show();
  }

  public void execSingleGroupsDel(
    final Cfg.Group group,
    final ListAdapterSingleGroup adapter)
  {
    context.play(R.raw.click_del);
    log.Emit(Log.LogLevel_Info, "SINGLE GROUP DELETE");
    if(!adapter.hasSelectedItems()) {
      context.showDlgError(R.string.single_group_del_t, R.string.single_groups_del_err_no_selected);
      return;
    }

    AlertDialog.Builder dlg = new AlertDialog.Builder(context);
    dlg.setTitle(R.string.single_group_del_t)
    .setMessage(R.string.single_group_del_desc)
    .setIcon(R.drawable.icon)
    .setCancelable(true)
    .setNegativeButton(
            R.string.cancel, 
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
                context.doShowSingleGroup(false);
              }
            }
    )
    .setPositiveButton(
            R.string.ok, 
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
                for(int i=0; i<adapter.getCount(); i++) {
                  String e = adapter.getItem(i);
                  // Selection here comes from the adapter by row index, not from the element, and
                  // removal goes by the element's string value.
                  boolean selected = adapter.isSelected(i);
                  log.Emit(Log.LogLevel_Info, "element "+e+" is "+selected);
                  if(selected) {
                    log.Emit(Log.LogLevel_Info, "Removing element "+e);
                    group.removeElement(e);
                  }
                }
                context.doShowSingleGroup(false);
              }
            }
    ).show();
  }
}
