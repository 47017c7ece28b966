<h1>Whitney example site (header override of the classic theme)</h1>
