/*
 * Stand-in for the maker's eddydata.modelo.tabela library: a table model made of rows of cells.
 * Columns (title, alignment, java.sql.Types code) may be added after the model is in a JTable;
 * rows hold their own colours and editability for EddyTableCellRenderer. Row changes never fire
 * a structure change, so the renderers and editors set on the JTable's columns stay.
 */
package eddydata.modelo.tabela;

import java.awt.Color;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

public class EddyTableModel extends AbstractTableModel {

    private final List<Column> colunas = new ArrayList<Column>();
    private final List<Row> linhas = new ArrayList<Row>();

    public EddyTableModel() {
    }

    /** Appends a column (and an empty cell to every row) and tells the JTable at once. */
    public void addColumn(Column c) {
        colunas.add(c);
        for (Row r : linhas) {
            r.cells.add(new Cell());
        }
        fireTableStructureChanged();
    }

    public Column getColumn(int i) {
        return colunas.get(i);
    }

    /** Appends a row of empty, non-editable cells and tells the JTable. */
    public Row addRow() {
        return addRow(true);
    }

    public Row addRow(boolean notificar) {
        Row r = new Row(colunas.size());
        linhas.add(r);
        if (notificar) {
            int i = linhas.size() - 1;
            fireTableRowsInserted(i, i);
        }
        return r;
    }

    public void clearRows() {
        clearRows(true);
    }

    public void clearRows(boolean notificar) {
        linhas.clear();
        if (notificar) {
            fireTableDataChanged();
        }
    }

    public Row getRow(int index) {
        return linhas.get(index);
    }

    /** Position of r in the model, -1 if it is not there. */
    public int getRowIndex(Row r) {
        for (int i = 0; i < linhas.size(); i++) {
            if (linhas.get(i) == r) {
                return i;
            }
        }
        return -1;
    }

    public void removeRow(int index) {
        linhas.remove(index);
        fireTableRowsDeleted(index, index);
    }

    public void removeRow(Row r) {
        int i = getRowIndex(r);
        if (i != -1) {
            removeRow(i);
        }
    }

    public int getRowCount() {
        return linhas.size();
    }

    public int getColumnCount() {
        return colunas.size();
    }

    @Override
    public String getColumnName(int column) {
        String titulo = colunas.get(column).getColumn();
        return titulo == null ? "" : titulo;
    }

    /** Only boolean columns get their own class (a check box); numbers are kept as text. */
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        if (colunas.get(columnIndex).getDataType() == Types.BOOLEAN) {
            return Boolean.class;
        }
        return Object.class;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return linhas.get(rowIndex).getCell(columnIndex).getData();
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        linhas.get(rowIndex).getCell(columnIndex).setData(aValue);
        fireTableCellUpdated(rowIndex, columnIndex);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        Row r = linhas.get(rowIndex);
        return r.isRowEditable() || r.getCell(columnIndex).isEditable();
    }

    /** A column: its title, the alignment of its cells and the java.sql.Types code of its data. */
    public static class Column {

        private String column;
        private int align = SwingConstants.LEFT;
        private int dataType = Types.VARCHAR;

        public Column() {
        }

        public String getColumn() {
            return column;
        }

        public void setColumn(String titulo) {
            this.column = titulo;
        }

        public int getAlign() {
            return align;
        }

        public void setAlign(int align) {
            this.align = align;
        }

        public int getDataType() {
            return dataType;
        }

        public void setDataType(int dataType) {
            this.dataType = dataType;
        }
    }

    /** A row of cells, with its own colours (null = the table's) and editability. */
    public static class Row {

        private final List<Cell> cells = new ArrayList<Cell>();
        private boolean rowEditable;
        private Color rowForeground;
        private Color rowBackground;

        public Row(int numeroCelulas) {
            for (int i = 0; i < numeroCelulas; i++) {
                cells.add(new Cell());
            }
        }

        public Cell getCell(int i) {
            return cells.get(i);
        }

        public int getCellCount() {
            return cells.size();
        }

        public void setCellData(int i, Object dado) {
            cells.get(i).setData(dado);
        }

        public boolean isRowEditable() {
            return rowEditable;
        }

        public void setRowEditable(boolean rowEditable) {
            this.rowEditable = rowEditable;
        }

        public Color getRowForeground() {
            return rowForeground;
        }

        public void setRowForeground(Color cor) {
            this.rowForeground = cor;
        }

        public Color getRowBackground() {
            return rowBackground;
        }

        public void setRowBackground(Color cor) {
            this.rowBackground = cor;
        }
    }

    /** A cell: its data, kept as given, and whether it may be edited on its own. */
    public static class Cell {

        private Object data;
        private boolean editable;

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }

        public boolean isEditable() {
            return editable;
        }

        public void setEditable(boolean editable) {
            this.editable = editable;
        }
    }
}
