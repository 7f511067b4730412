/*
 * Stand-in for the maker's eddydata.modelo.tabela library: the cell renderer of EddyTableModel
 * tables. It aligns the text as the column says and paints the row's own colours when the row is
 * not selected. Dates are shown as dd/MM/yyyy and decimal numbers in the Brazilian format
 * (1.234,56); anything else as its toString().
 */
package eddydata.modelo.tabela;

import java.awt.Component;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class EddyTableCellRenderer extends DefaultTableCellRenderer {

    public EddyTableCellRenderer() {
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, formatar(value), isSelected, hasFocus, row, column);
        if (table.getModel() instanceof EddyTableModel) {
            EddyTableModel modelo = (EddyTableModel) table.getModel();
            int linha = table.convertRowIndexToModel(row);
            setHorizontalAlignment(modelo.getColumn(table.convertColumnIndexToModel(column)).getAlign());
            if (!isSelected) {
                EddyTableModel.Row r = modelo.getRow(linha);
                setForeground(r.getRowForeground() != null ? r.getRowForeground() : table.getForeground());
                setBackground(r.getRowBackground() != null ? r.getRowBackground() : table.getBackground());
            }
        }
        return this;
    }

    private static Object formatar(Object valor) {
        if (valor instanceof Date) {
            return new SimpleDateFormat("dd/MM/yyyy").format((Date) valor);
        }
        if (valor instanceof BigDecimal || valor instanceof Double || valor instanceof Float) {
            DecimalFormat f = new DecimalFormat("#,##0", new DecimalFormatSymbols(new Locale("pt", "BR")));
            int casas = valor instanceof BigDecimal ? Math.max(((BigDecimal) valor).scale(), 0) : 2;
            f.setMinimumFractionDigits(casas);
            f.setMaximumFractionDigits(casas);
            return f.format(valor);
        }
        return valor;
    }
}
